/*
 * Stand-in for the ABL programs an AVM runs: each ERP program the sellarix PDS calls is a small
 * Java class in package standin.erp, named after the program's file (paoidebr.p -> Paoidebr,
 * ds_oea35.p -> Ds_oea35), that computes its answer from the stand-in ERP's data folder and the
 * call's parameters.
 */
package standin.avm;

public interface AblProgram {

    /** Runs the program and returns what it hands back to the caller. */
    String run(AVMSession session, String... parameters) throws Exception;
}
