"""Stand-in for the maker's tool pa_internal.generate_pdos, which generates the PDOs of the pDI
files that changed between two revisions, for the old and for the new revision.

--repository_path the work tree, --commit_from and --commit_to the revisions (a commit or a
branch), --pdo_dir the folder that gets old/ and new/, --progress_executable the Progress client
that generates the PDOs. The pDI files (*.pdi) that differ between the revisions are checked out
of each revision (git); the generation is the Progress client's work: the stand-in writes for each
pDI <pdo_dir>/old|new/<name>.pdo from the pDI as checked out. Progress on stdout: "Checking out old
PDIs", "Checking out new PDIs", "Generating PDOs"; an error ends with exit code 1 (logged).
"""
import argparse
import logging
import os
import subprocess
import sys

from pa_common.compiler import files, git

LOG = logging.getLogger("generate_pdos")


def check_out(repository, revision, paths):
    """The contents of those of the paths that exist at the revision, by path."""
    existing = set(files(repository, revision))
    return {path: git(repository, "show", f"{revision}:{path}") for path in paths if path in existing}


def main(argv=None):
    parser = argparse.ArgumentParser(prog="generate_pdos")
    parser.add_argument("--repository_path", required=True)
    parser.add_argument("--commit_from", required=True)
    parser.add_argument("--commit_to", required=True)
    parser.add_argument("--pdo_dir", required=True)
    parser.add_argument("--progress_executable", required=True)
    args = parser.parse_args(argv)
    logging.basicConfig(level=logging.INFO, stream=sys.stdout, format="%(levelname)s [%(module)s] %(message)s")
    repository = args.repository_path

    try:
        paths = [path for path in git(repository, "diff", "--name-only", args.commit_from, args.commit_to).splitlines()
                 if path.endswith(".pdi")]
        LOG.info("Checking out old PDIs")
        sides = {"old": (args.commit_from, check_out(repository, args.commit_from, paths))}
        LOG.info("Checking out new PDIs")
        sides["new"] = (args.commit_to, check_out(repository, args.commit_to, paths))
    except subprocess.CalledProcessError as error:
        LOG.error("git %s failed: %s", " ".join(error.cmd[3:]), error.stderr.strip())
        return 1
    LOG.info("Generating PDOs with %s", args.progress_executable)
    for side, (revision, pdis) in sides.items():
        folder = os.path.join(args.pdo_dir, side)
        os.makedirs(folder, exist_ok=True)
        for path, content in pdis.items():
            name = os.path.splitext(os.path.basename(path))[0] + ".pdo"
            with open(os.path.join(folder, name), "w", encoding="utf-8") as file:
                file.write(f"/* PDO of {path} at {revision} */\n{content}")
            LOG.info("%s/%s", side, name)
    return 0


if __name__ == "__main__":
    sys.exit(main())
