/* Stand-in ERP: support procedure repository.p. It only has to be found on the PROPATH;
   the stand-in AVM runs the Java class standin.erp.Repository for it. */
