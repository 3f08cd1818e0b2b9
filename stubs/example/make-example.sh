#!/bin/bash
# Stand-in ERP installation with a sellaRix project on it, for the README's example and the tests:
#   <dir>/erp      the stand-in ERP's data folder (a copy of stubs/com.openedge.pdt.core/erp)
#   <dir>/<name>   an OpenEdge project with the sellaRix nature whose session runs on that ERP:
#                  PROPATH = working directory, src, the ERP; start-up parameters PROALPHADIR,
#                  temp and CustomLevel; import it with File > Import > Existing Projects.
#   <dir>/projects/<name>/dev/dev   its DEMAS installation (see below), for File > Import >
#                  Import sellaRix Project.
# Usage: make-example.sh <dir> [project-name] [custom-level, default X; "" for the standard level]
set -euo pipefail
STUBS=$(cd "$(dirname "$0")/.." && pwd)
DIR=$(realpath -m "$1")
NAME=${2:-example}
LEVEL=${3-X}
mkdir -p "$DIR/tmp" "$DIR/$NAME/src" "$DIR/$NAME/.settings"
[ -d "$DIR/erp" ] || cp -r "$STUBS/com.openedge.pdt.core/erp" "$DIR/erp"
P=$DIR/$NAME
cat > "$P/.project" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<projectDescription>
	<name>$NAME</name>
	<comment></comment>
	<projects></projects>
	<buildSpec></buildSpec>
	<natures>
		<nature>com.sellarix.pds.ui.sellarixNature</nature>
		<nature>com.openedge.pdt.core.openedgeNature</nature>
	</natures>
</projectDescription>
XML
cat > "$P/.propath" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<propath>
	<propathentry kind="src" env="all" path="@{WORK}"/>
	<propathentry kind="src" env="all" path="src"/>
	<propathentry kind="src" env="all" path="$DIR/erp"/>
</propath>
XML
cat > "$P/.settings/com.openedge.pdt.project.prefs" <<PREFS
eclipse.preferences.version=1
pvm_startup=PROALPHADIR=$DIR/erp,temp=$DIR/tmp,CustomLevel=$LEVEL
pvm_tempdir=$DIR/tmp
PREFS
[ -f "$P/src/order.p" ] || printf '/* order.p */\nMESSAGE "order".\n' > "$P/src/order.p"
# The project's DEMAS installation, for File > Import > Import sellaRix Project and for the database
# port check over preference PaProjectDirectory = <dir>/projects: <dir>/projects/<name>/dev/dev holds
# PDSconfig.properties, dbconnection.properties (database basis, port 20931) and propath.template;
# the OpenEdge installation ($DLC) is <dir>/dlc with its version file.
D=$DIR/projects/$NAME/dev/dev
mkdir -p "$D" "$DIR/dlc" "$DIR/db"
[ -f "$DIR/dlc/version" ] || echo "OpenEdge Release 12.2.13 as of Fri Jan 14 19:01:41 EST 2022" > "$DIR/dlc/version"
printf '%s\n' "$P/src" "$DIR/erp" > "$D/propath.template"
cat > "$D/dbconnection.properties" <<PROPS
basis.dbPhysicalName=basis
basis.dbPort=20931
basis.dbHost=localhost
basis.dbUserName=
basis.dbPassword=
basis.dbServerParameter=-N tcp
basis.dbParameter=
basis.dbHasSecurity=false
PROPS
cat > "$D/PDSconfig.properties" <<PROPS
project=$NAME
version=$(cat "$DIR/erp/version.txt")
environment=dev
clientfolderproalpha=$D
clientfolderdb=$DIR/db
dbConnectionProperties=$D/dbconnection.properties
propathTemplate=$D/propath.template
dlc=$DIR/dlc
startParameter=PROALPHADIR=$DIR/erp,temp=$DIR/tmp,CustomLevel=$LEVEL,INWBConnect=no
tempDir=$DIR/tmp
objDir=$D/obj
assembliesDir=
linkedFolderList=$P/src
jiraURL=https://jira.example.com
jiraProject=${NAME^^}
consistencychecks.location=
appserverslist=
buildFileDir=
clientFolderSellaRixMaster=
gitProjectRepository=
isInstallCry=false
isPatchLevelInstallation=false
masterVersionList=
subversionlist=
PROPS
echo "$P"
