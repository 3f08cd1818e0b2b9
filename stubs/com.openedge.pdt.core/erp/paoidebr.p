/* Stand-in ERP: the IDE bridge program. It only has to be found on the PROPATH;
   the stand-in AVM runs the Java class standin.erp.Paoidebr for it. */
