"""Stand-in for the maker's tool pa_common.pds_functions.ext_comp_list, which extends a list of
changed files to the list of the sources to compile.

-git the repository's git directory (its work tree is the folder around it), -cf the file with the
changed (staged) files, one name a line (with or without their folders), -inp the file that gets
the list, -l the log level. A name stands for the staged files of that name; of those, the sources
are compiled, and a changed include file (.i) brings the staged sources that include it, as
pa_common.compiler lists them (entries below src/). Exit code 0 when the list is written, 1 when
there is nothing to compile or on an error (logged on stderr).
"""
import argparse
import logging
import os
import subprocess
import sys

from pa_common.compiler import compile_list, files

LOG = logging.getLogger("ext_comp_list")


def main(argv=None):
    parser = argparse.ArgumentParser(prog="ext_comp_list")
    parser.add_argument("-git", required=True)
    parser.add_argument("-cf", required=True)
    parser.add_argument("-inp", required=True)
    parser.add_argument("-l", default="INFO")
    args = parser.parse_args(argv)
    logging.basicConfig(level=args.l.upper(), format="%(levelname)s [%(module)s] %(message)s")
    work_tree = os.path.dirname(os.path.abspath(args.git))

    try:
        with open(args.cf, encoding="utf-8") as file:
            names = {line.strip() for line in file if line.strip()}
        staged = files(work_tree, "--cached")
        paths = [path for path in staged if path in names or os.path.basename(path) in names]
        entries = compile_list(work_tree, paths, "--cached", staged)
    except (OSError, subprocess.CalledProcessError) as error:
        LOG.error("Cannot list the sources to compile: %s", getattr(error, "stderr", None) or error)
        return 1
    if not entries:
        LOG.error("Nothing to compile among %s", ", ".join(sorted(names)))
        return 1
    with open(args.inp, "w", encoding="utf-8") as file:
        file.writelines(name + "\n" for name in entries)
    LOG.info("%d sources to compile for %d changed files", len(entries), len(names))
    return 0


if __name__ == "__main__":
    sys.exit(main())
