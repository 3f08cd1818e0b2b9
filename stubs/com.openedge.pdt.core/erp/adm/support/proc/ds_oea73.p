/* Stand-in ERP: support procedure ds_oea73.p. It only has to be found on the PROPATH;
   the stand-in AVM runs the Java class standin.erp.Ds_oea73 for it. */
