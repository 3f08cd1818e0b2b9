/* runAblUnitFromPDS.p
   Runs the ABLUnit tests of a folder, or of one test class or procedure, in the session and writes
   their results as results.xml into a folder.
   Parameters: the test folder or file, the folder of results.xml. */

using OpenEdge.ABLUnit.Runner.ABLRunner.
using OpenEdge.ABLUnit.Runner.TestConfig.
using Progress.Json.ObjectModel.JsonArray.
using Progress.Json.ObjectModel.JsonObject.

define input parameter pcTests        as character no-undo.
define input parameter pcResultFolder as character no-undo.

define variable oTest    as JsonObject no-undo.
define variable oTests   as JsonArray  no-undo.
define variable oOutput  as JsonObject no-undo.
define variable oOptions as JsonObject no-undo.
define variable oConfig  as JsonObject no-undo.

file-info:file-name = pcTests.
oTest = new JsonObject().
oTest:Add(if index(file-info:file-type, "D") > 0 then "folder" else "test", pcTests).
oTests = new JsonArray().
oTests:Add(oTest).

oOutput = new JsonObject().
oOutput:Add("location", pcResultFolder).
oOutput:Add("format", "xml").
oOptions = new JsonObject().
oOptions:Add("output", oOutput).
oOptions:Add("quitOnEnd", false).

oConfig = new JsonObject().
oConfig:Add("options", oOptions).
oConfig:Add("tests", oTests).

new ABLRunner(new TestConfig(oConfig), ?):RunTests().
