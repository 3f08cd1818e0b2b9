/* Stand-in ERP: support procedure userexit.p. It only has to be found on the PROPATH;
   the stand-in AVM runs the Java class standin.erp.Userexit for it. */
