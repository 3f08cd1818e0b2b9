"""Stand-in for the maker's tool pa_common.pds_functions.cherry_pick_issues, which picks the commits
of issues from a branch of a server repository onto a target branch.

Arguments as the multi cherry-pick page passes them: -tr/-tb the target remote and branch, -sr the
URL of the source repository, -sb the source branch, -w the work tree of the local repository, -i
the issues, -r test|target, -u/-p the user and password for the server ("None" in a test run; the
page encodes them with placeholder offsets, under which the text stays as it was, with '"'
escaped). The commits of the source branch whose message holds "<ISSUE>:", that the target branch
lacks and that were not picked onto it before, are picked with git cherry-pick -x, oldest first,
in a temporary work tree on the fetched target branch. A test run ends there; a target run pushes
the picks to the target branch. The local work tree stays as it is.
Log lines on stderr: "<LEVEL> [cherry_pick_issues] <text>"; a successful run ends with
"Cherry Pick Finished", a failed one with exit code 1.
"""
import argparse
import logging
import os
import shutil
import subprocess
import sys
import tempfile
import urllib.parse

from pa_common.compiler import git

LOG = logging.getLogger("cherry_pick_issues")
SOURCE = "refs/cherry_pick_issues/source"


def commits_to_pick(work_tree, target, issues):
    """The commits of the issues on the source branch that the target lacks, oldest first."""
    greps = [f"--grep={issue}:" for issue in issues]
    candidates = git(work_tree, "rev-list", "--reverse", "--fixed-strings", *greps, SOURCE, "^" + target).split()
    picked = git(work_tree, "log", "--format=%B", target)
    return [commit for commit in candidates if f"(cherry picked from commit {commit})" not in picked]


def push_url(work_tree, remote, user, password):
    """The URL of the remote, with the user and password when they are given for an HTTP URL."""
    url = git(work_tree, "remote", "get-url", remote).strip()
    if user in ("None", "") or not url.startswith(("http://", "https://")):
        return url
    parts = urllib.parse.urlsplit(url)
    credentials = urllib.parse.quote(user, safe="") + ":" + urllib.parse.quote(password.replace('\\"', '"'), safe="")
    return urllib.parse.urlunsplit(parts._replace(netloc=credentials + "@" + parts.netloc.rpartition("@")[2]))


def main(argv=None):
    parser = argparse.ArgumentParser(prog="cherry_pick_issues")
    parser.add_argument("-tr", required=True)
    parser.add_argument("-tb", required=True)
    parser.add_argument("-sr", required=True)
    parser.add_argument("-sb", required=True)
    parser.add_argument("-w", required=True)
    parser.add_argument("-l", default="info")
    parser.add_argument("-i", nargs="+", required=True)
    parser.add_argument("-r", choices=["test", "target"], required=True)
    parser.add_argument("-u", default="None")
    parser.add_argument("-p", default="None")
    args = parser.parse_args(argv)
    logging.basicConfig(level=args.l.upper(), format="%(levelname)s [%(module)s] %(message)s")

    target = f"refs/remotes/{args.tr}/{args.tb}"
    temp = tempfile.mkdtemp(prefix="cherry_pick_issues")
    picking = os.path.join(temp, "work")
    try:
        git(args.w, "fetch", args.tr, f"+refs/heads/{args.tb}:{target}")
        git(args.w, "fetch", args.sr, f"+refs/heads/{args.sb}:{SOURCE}")
        commits = commits_to_pick(args.w, target, args.i)
        if not commits:
            LOG.error("No commits of %s on %s to pick onto %s/%s", ", ".join(args.i), args.sb, args.tr, args.tb)
            return 1
        git(args.w, "worktree", "add", "--detach", picking, target)
        for commit in commits:
            subject = git(args.w, "log", "-1", "--format=%s", commit).strip()
            try:
                git(picking, "cherry-pick", "-x", commit)
            except subprocess.CalledProcessError as error:
                conflicts = git(picking, "diff", "--name-only", "--diff-filter=U").split()
                LOG.error("Conflict while picking %s %s: %s", commit[:10], subject,
                          ", ".join(conflicts) or error.stderr.strip())
                return 1
            LOG.info("Picked %s %s", commit[:10], subject)
        if args.r == "target":
            git(picking, "push", push_url(args.w, args.tr, args.u, args.p), f"HEAD:refs/heads/{args.tb}")
            git(args.w, "fetch", args.tr, f"+refs/heads/{args.tb}:{target}")
            LOG.info("Pushed to %s/%s", args.tr, args.tb)
        LOG.info("Cherry Pick Finished: %d commits of %s onto %s/%s (%s run)", len(commits), ", ".join(args.i),
                 args.tr, args.tb, args.r)
        return 0
    except subprocess.CalledProcessError as error:
        LOG.error("git %s failed: %s", " ".join(error.cmd[3:]), error.stderr.strip())
        return 1
    finally:
        subprocess.run(["git", "-C", args.w, "worktree", "remove", "--force", picking], capture_output=True)
        subprocess.run(["git", "-C", args.w, "update-ref", "-d", SOURCE], capture_output=True)
        shutil.rmtree(temp, ignore_errors=True)


if __name__ == "__main__":
    sys.exit(main())
