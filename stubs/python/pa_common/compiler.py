"""Stand-in for the maker's tool pa_common.compiler, which lists the ABL sources of a repository that
need compiling (and compiles them).

-r the work tree, and which sources: --branch those the checked-out branch changed since it left its
master branch (<version>.master for a branch <version>.<name>, else master; local or on origin),
--delta those changed since the commit whose object code the last delta compile made (key
"objectcode" of the file objectcodeinfo in the repository's git directory; all sources when it
records none), --from A --to B those that differ between two revisions. Sources are the files with
the extensions of SOURCES that the checked-out commit holds; a changed include file (.i) brings the
sources that include it ({name.i}). --input-file F gets the list, one entry a line: the path below
the source folder src/ (the name the ERP finds the file by on the PROPATH). The stand-in compiles
nothing, with or without --no-compile: compiling is the ERP session's work. Exit code 0 when the
list is written, 1 when there is nothing to compile, 2 on an error (logged on stderr).
"""
import argparse
import logging
import os
import re
import subprocess
import sys

from pa_common.pds_functions.export_changed_files import master_of

LOG = logging.getLogger("compiler")
SOURCES = (".p", ".w", ".cls")
SOURCE_FOLDER = "src/"
OBJECT_CODE_INFO = "objectcodeinfo"


def git(work_tree, *args):
    """The output of git run in the work tree; CalledProcessError when it fails."""
    return subprocess.run(["git", "-C", work_tree, *args], check=True, capture_output=True, text=True).stdout


def entry(path):
    """The name the ERP compiles a file of the repository by."""
    return path[len(SOURCE_FOLDER):] if path.startswith(SOURCE_FOLDER) else path


def files(work_tree, revision):
    """The paths of the files of the revision ("--cached": of the index)."""
    if revision == "--cached":
        return git(work_tree, "ls-files", "--cached").splitlines()
    return git(work_tree, "ls-tree", "-r", "--name-only", revision).splitlines()


def compile_list(work_tree, paths, revision, existing=None):
    """The entries of the sources to compile for the changed paths, as they are at the revision (whose
    files the caller may give as existing)."""
    existing = set(files(work_tree, revision) if existing is None else existing)
    sources = [path for path in paths if path.endswith(SOURCES) and path in existing]
    includes = [path for path in paths if path.endswith(".i") and path in existing]
    if includes:
        patterns = [r"\{[[:space:]]*([^}[:space:]]*/)?" + re.escape(os.path.basename(path)) for path in includes]
        found = subprocess.run(["git", "-C", work_tree, "grep", "-l", "-i", "-E", *(f"-e{p}" for p in patterns),
                                revision, "--", *(f"*{extension}" for extension in SOURCES)],
                               capture_output=True, text=True).stdout
        sources += [line.split(":", 1)[-1] if revision != "--cached" else line for line in found.splitlines()]
    return list(dict.fromkeys(entry(path) for path in sources))


def read_info(git_dir):
    """The keys of the objectcodeinfo file (key=commit lines)."""
    info = {}
    path = os.path.join(git_dir, OBJECT_CODE_INFO)
    if os.path.isfile(path):
        with open(path, encoding="utf-8") as file:
            for line in file:
                if "=" in line and not line.startswith(("#", "!")):
                    key, value = line.strip().split("=", 1)
                    info[key] = value
    return info


def git_dir(work_tree):
    return os.path.abspath(os.path.join(work_tree, git(work_tree, "rev-parse", "--git-dir").strip()))


def main(argv=None):
    parser = argparse.ArgumentParser(prog="compiler")
    parser.add_argument("-r", required=True)
    what = parser.add_mutually_exclusive_group(required=True)
    what.add_argument("--branch", action="store_true")
    what.add_argument("--delta", action="store_true")
    what.add_argument("--from", dest="start")
    parser.add_argument("--to", dest="end")
    parser.add_argument("--no-compile", action="store_true")
    parser.add_argument("--input-file", required=True)
    args = parser.parse_args(argv)
    logging.basicConfig(level=logging.INFO, format="%(levelname)s [%(module)s] %(message)s")
    work_tree = args.r

    try:
        if args.branch:
            branch = git(work_tree, "rev-parse", "--abbrev-ref", "HEAD").strip()
            master = master_of(work_tree, branch)
            if master is None:
                LOG.error("No master branch found for branch %s", branch)
                return 2
            start, end = git(work_tree, "merge-base", master, "HEAD").strip(), "HEAD"
        elif args.delta:
            start, end = read_info(git_dir(work_tree)).get("objectcode", ""), "HEAD"
        else:
            start, end = args.start, args.end
        paths = git(work_tree, "diff", "--name-only", start, end).splitlines() if start else files(work_tree, end)
        entries = compile_list(work_tree, paths, "HEAD")
    except subprocess.CalledProcessError as error:
        LOG.error("git %s failed: %s", " ".join(error.cmd[3:]), error.stderr.strip())
        return 2
    if not entries:
        LOG.info("Nothing to compile between %s and %s", start or "the start", end)
        return 1
    os.makedirs(os.path.dirname(os.path.abspath(args.input_file)), exist_ok=True)
    with open(args.input_file, "w", encoding="utf-8") as file:
        file.writelines(name + "\n" for name in entries)
    LOG.info("%d sources to compile written to %s", len(entries), args.input_file)
    return 0


if __name__ == "__main__":
    sys.exit(main())
