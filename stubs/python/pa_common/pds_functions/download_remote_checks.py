"""Stand-in for the maker's tool pa_common.pds_functions.download_remote_checks, which downloads
the consistency check results of a project from an S3 bucket.

Here a local folder stands for the bucket: --bucket names the folder, --bucket_path the file
below it. Exit codes as the caller reads them: 0 = the file was written to --target_file,
404 = the bucket has no such file, 1 = any other error (the reason is printed). --profile and
--login (the AWS sign-in) are accepted and not used.
"""
import argparse
import os
import shutil
import sys


def main(argv=None):
    parser = argparse.ArgumentParser(prog="download_remote_checks")
    parser.add_argument("--bucket", required=True)
    parser.add_argument("--bucket_path", required=True)
    parser.add_argument("--target_file", required=True)
    parser.add_argument("--profile", default="")
    parser.add_argument("--login", action="store_true")
    args = parser.parse_args(argv)

    if not os.path.isdir(args.bucket):
        print(f"The bucket {args.bucket} does not exist")
        return 1
    source = os.path.join(args.bucket, args.bucket_path)
    if not os.path.isfile(source):
        print(f"s3://{args.bucket}/{args.bucket_path} not found (404)")
        return 404
    try:
        shutil.copyfile(source, args.target_file)
    except OSError as error:
        print(f"Could not write {args.target_file}: {error}")
        return 1
    print(f"Downloaded s3://{args.bucket}/{args.bucket_path} to {args.target_file}")
    return 0


if __name__ == "__main__":
    sys.exit(main())
