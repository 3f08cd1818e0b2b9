"""Stand-in for the maker's tool pa_installer.reconcile, which brings an installation's database
and binaries (artifacts) up to the commit checked out in its repository, one stage a call.

--stage the stage, --topodir the installation's folder (the work tree), --env, --useRCode,
--profile (the AWS CodeArtifact profile), --login, --bruteForce (createdf and loaddf without the
pDI loaded: all definitions instead of the changed ones). The stages share reconcile.state in the
topodir; init starts it. The git work is real, the ERP, Progress and AWS parts print what they do:
  init                read HEAD and the commits of the last reconcile (keys db and artifacts of
                      objectcodeinfo in the git directory; none: all files count as changed)
  getchanges          the pDI files (*.pdi) changed since the db commit, the state info files
                      (*.state_info) changed since the artifacts commit
  loaddiffs           loads the changed pDI files; one that is not well-formed XML fails
  updatestartparam    updates the start parameters
  createdf            writes the definitions to load into reconcile.df in the topodir
  loaddf              loads reconcile.df into the database; fails without it
  restore_repository  removes reconcile.df, so that the work tree is the repository's again
  updateartifacts     updates the artifacts of the changed state info files
  clean_rcode_smart   deletes the r-code whose CRC does not match
  uploaddb            uploads the database; then records HEAD as the db commit when loaddf ran
                      or no pDI changed, as the artifacts commit when updateartifacts ran or no
                      state info changed (else the commit stays); only both together, as the
                      reconcile wizard reads them
Log lines on stdout: "<YYYY-MM-DD HH:MM:SS,mmm> <LEVEL> [reconcile] <text>"; a failed stage ends
with exit code 1.
"""
import argparse
import json
import logging
import os
import subprocess
import sys
import xml.etree.ElementTree as ElementTree

from pa_common.compiler import OBJECT_CODE_INFO, files, git, git_dir, read_info

LOG = logging.getLogger("reconcile")
STATE = "reconcile.state"
DF = "reconcile.df"


class StageError(Exception):
    pass


def changed_files(topodir, start, end, suffix):
    """The files with the suffix that differ between start and end and exist at end (without a start:
    all of end's)."""
    paths = git(topodir, "diff", "--name-only", "--diff-filter=d", start, end).splitlines() if start else files(topodir, end)
    return [path for path in paths if path.endswith(suffix)]


def run_stage(stage, topodir, state, args):
    df = os.path.join(topodir, DF)
    if stage == "init":
        info = read_info(git_dir(topodir))
        state.update(head=git(topodir, "rev-parse", "HEAD").strip(), db=info.get("db", ""),
                     artifacts=info.get("artifacts", ""), stages=[])
        LOG.info("Reconcile of %s (%s) to %s", topodir, args.env, state["head"][:10])
    elif stage == "getchanges":
        state["pdi"] = changed_files(topodir, state["db"], state["head"], ".pdi")
        state["state_info"] = changed_files(topodir, state["artifacts"], state["head"], ".state_info")
        LOG.info("%d pDI files changed since %s, %d state info files since %s", len(state["pdi"]),
                 state["db"][:10] or "the start", len(state["state_info"]), state["artifacts"][:10] or "the start")
    elif stage == "loaddiffs":
        for path in state["pdi"]:
            try:
                ElementTree.fromstring(git(topodir, "show", state["head"] + ":" + path))
            except ElementTree.ParseError as error:
                raise StageError(f"pDI {path} cannot be loaded: {error}")
            LOG.info("Loaded pDI %s", path)
    elif stage == "updatestartparam":
        LOG.info("Start parameters of %s updated", args.env)
    elif stage == "createdf":
        pdi = changed_files(topodir, "", state["head"], ".pdi") if args.bruteForce else state["pdi"]
        with open(df, "w", encoding="utf-8") as file:
            file.writelines(f'UPDATE TABLE "{os.path.splitext(os.path.basename(path))[0]}"\n' for path in pdi)
        LOG.info("Created %s with %d definitions", DF, len(pdi))
    elif stage == "loaddf":
        if not os.path.isfile(df):
            raise StageError(f"No {DF} to load: run the stage createdf first")
        with open(df, encoding="utf-8") as file:
            LOG.info("Loaded %d definitions into the database", len(file.readlines()))
    elif stage == "restore_repository":
        git(topodir, "clean", "-f", "-q", "--", DF)
        LOG.info("Work tree restored")
    elif stage == "updateartifacts":
        for path in state["state_info"]:
            LOG.info("Updated the artifacts of %s (profile %s)", path, args.profile)
    elif stage == "clean_rcode_smart":
        LOG.info("Deleted the r-code with a wrong CRC")
    elif stage == "uploaddb":
        LOG.info("Uploaded the database (profile %s)", args.profile)
        record(topodir, db=state["head"] if "loaddf" in state["stages"] or not state["pdi"] else state["db"],
               artifacts=state["head"] if "updateartifacts" in state["stages"] or not state["state_info"] else state["artifacts"])
    else:
        raise StageError("Unknown stage " + stage)


def record(topodir, **commits):
    """Writes the commits into objectcodeinfo, keeping its other keys; none unless all are known."""
    if not all(commits.values()):
        LOG.info("Reconciled commits not recorded: %s never reconciled", ", ".join(key for key, value in commits.items() if not value))
        return
    directory = git_dir(topodir)
    info = read_info(directory)
    info.update(commits)
    with open(os.path.join(directory, OBJECT_CODE_INFO), "w", encoding="utf-8") as file:
        file.writelines(f"{key}={value}\n" for key, value in info.items())
    LOG.info("Reconciled commits recorded: %s", ", ".join(f"{key} {value[:10]}" for key, value in info.items()))


def main(argv=None):
    parser = argparse.ArgumentParser(prog="reconcile")
    parser.add_argument("--stage", required=True)
    parser.add_argument("--topodir", required=True)
    parser.add_argument("--env", default="dev")
    parser.add_argument("--useRCode", action="store_true")
    parser.add_argument("--profile", default="")
    parser.add_argument("--login", action="store_true")
    parser.add_argument("--bruteForce", action="store_true")
    args = parser.parse_args(argv)
    logging.basicConfig(level=logging.INFO, stream=sys.stdout, format="%(asctime)s %(levelname)s [%(module)s] %(message)s")
    state_file = os.path.join(args.topodir, STATE)

    try:
        state = {}
        if args.stage != "init":
            if not os.path.isfile(state_file):
                raise StageError(f"No {STATE} in {args.topodir}: run the stage init first")
            with open(state_file, encoding="utf-8") as file:
                state = json.load(file)
        LOG.info("Stage %s", args.stage)
        run_stage(args.stage, args.topodir, state, args)
    except StageError as error:
        LOG.error("%s", error)
        return 1
    except subprocess.CalledProcessError as error:
        LOG.error("git %s failed: %s", " ".join(error.cmd[3:]), error.stderr.strip())
        return 1
    state["stages"].append(args.stage)
    with open(state_file, "w", encoding="utf-8") as file:
        json.dump(state, file)
    return 0


if __name__ == "__main__":
    sys.exit(main())
