"""Stand-in for the maker's tool pa_common.pds_functions.export_changed_files, which copies the
files that a branch changed, or the staged files, out of a repository.

--repository_path the work tree, --destination_dir the folder to copy below, --branch the branch;
without it the staged files are taken. The files a branch changed are those that differ between
it and the commit where it left its master branch (<version>.master for a branch
<version>.<name>, else master; local or on origin); deleted files are left out. They are written
with their paths into <destination_dir>/<branch> (or <destination_dir>/staging), which is reported
on stderr as "DEST_DIR:<folder>". Log lines on stderr: "<time> [<LEVEL>]  - <text>"; an error
ends with exit code 1.
"""
import argparse
import logging
import os
import re
import subprocess
import sys

LOG = logging.getLogger("export_changed_files")


def git(repository, *args):
    """The output of git run in the repository (bytes); CalledProcessError when it fails."""
    return subprocess.run(["git", "-C", repository, *args], check=True, capture_output=True).stdout


def exists(repository, ref):
    return subprocess.run(["git", "-C", repository, "rev-parse", "--verify", "--quiet", ref + "^{commit}"],
                          capture_output=True).returncode == 0


def master_of(repository, branch):
    """The master branch the branch left, or None."""
    version = re.match(r"(\d+[a-z]?\d*)\.", branch)
    master = version.group(1) + ".master" if version else "master"
    return next((ref for ref in (master, "origin/" + master) if exists(repository, ref)), None)


def main(argv=None):
    parser = argparse.ArgumentParser(prog="export_changed_files")
    parser.add_argument("--repository_path", required=True)
    parser.add_argument("--destination_dir", required=True)
    parser.add_argument("--branch")
    args = parser.parse_args(argv)
    logging.basicConfig(level=logging.INFO, format="%(asctime)s [%(levelname)s]  - %(message)s")
    repository = args.repository_path

    try:
        if args.branch:
            if not exists(repository, args.branch):
                LOG.error("Branch %s not found", args.branch)
                return 1
            master = master_of(repository, args.branch)
            if master is None:
                LOG.error("No master branch found for branch %s", args.branch)
                return 1
            base = git(repository, "merge-base", master, args.branch).decode().strip()
            names = git(repository, "diff", "--name-only", "--diff-filter=d", "-z", base, args.branch)
            revision = args.branch + ":"
        else:
            names = git(repository, "diff", "--cached", "--name-only", "--diff-filter=d", "-z")
            revision = ":"
        destination = os.path.join(os.path.abspath(args.destination_dir), (args.branch or "staging").replace("/", "_"))
        os.makedirs(destination, exist_ok=True)
        files = [name for name in names.decode().split("\0") if name]
        for name in files:
            path = os.path.join(destination, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as file:
                file.write(git(repository, "show", revision + name))
            LOG.info("Exported %s", name)
    except (subprocess.CalledProcessError, OSError) as error:
        LOG.error("Export failed: %s", getattr(error, "stderr", b"").decode().strip() or error)
        return 1
    print("DEST_DIR:" + destination, file=sys.stderr)
    LOG.info("%d files exported", len(files))
    return 0


if __name__ == "__main__":
    sys.exit(main())
