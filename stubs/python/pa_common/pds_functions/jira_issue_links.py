"""Stand-in for the maker's tool pa_common.pds_functions.jira_issue_links, which tells which issues
an issue causes (its Jira issue links of the type Causes).

The issue is read from Jira's REST API (version 2), found through config.json in the working
directory, the plug-ins' config file: jira.server, jira.path and the names of the environment
variables with the user and the API token (jira.env_vars.auth_username, auth_password). On stderr
one line for each caused issue, "INFO [jira_issue_links] <CAUSED> is caused by <ISSUE>"; a failure
is logged as "ERROR [jira_issue_links] <ISSUE> ..." with exit code 1. -l sets the log level.
"""
import argparse
import base64
import json
import logging
import os
import sys
import urllib.request

LOG = logging.getLogger("jira_issue_links")


def caused_issues(issue):
    """The keys of the issues that the issue causes, read from Jira."""
    with open("config.json", encoding="utf-8") as file:
        jira = json.load(file)["jira"]
    user = os.environ.get(jira["env_vars"]["auth_username"], "")
    token = os.environ.get(jira["env_vars"]["auth_password"], "")
    request = urllib.request.Request(jira["server"] + jira["path"] + issue + "?fields=issuelinks")
    request.add_header("Authorization", "Basic " + base64.b64encode(f"{user}:{token}".encode()).decode())
    with urllib.request.urlopen(request, timeout=30) as response:
        links = json.load(response)["fields"].get("issuelinks", [])
    return [link["outwardIssue"]["key"] for link in links
            if link["type"]["name"] == "Causes" and "outwardIssue" in link]


def main(argv=None):
    parser = argparse.ArgumentParser(prog="jira_issue_links")
    parser.add_argument("-i", "--issue", required=True)
    parser.add_argument("-l", "--log_level", default="INFO")
    args = parser.parse_args(argv)
    logging.basicConfig(level=args.log_level.upper(), format="%(levelname)s [%(module)s] %(message)s")

    try:
        caused = caused_issues(args.issue) if args.issue else None
    except (OSError, KeyError, ValueError) as error:
        LOG.error("%s could not be read from Jira: %s", args.issue, error)
        return 1
    if caused is None:
        LOG.error("No issue given")
        return 1
    for key in caused:
        LOG.info("%s is caused by %s", key, args.issue)
    return 0


if __name__ == "__main__":
    sys.exit(main())
