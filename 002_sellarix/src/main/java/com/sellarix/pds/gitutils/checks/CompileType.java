/*
 * Compile modes; CompileJob generates input lists only for DIFF, DELTA and BRANCH.
 */
package com.sellarix.pds.gitutils.checks;

enum CompileType {
    NONE,
    FULL,
    MINIMAL,
    DIFF,
    DELTA, 
    BRANCH 
}
