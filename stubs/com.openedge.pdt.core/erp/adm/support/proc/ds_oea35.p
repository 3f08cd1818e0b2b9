/* Stand-in ERP: the support procedure ds_oea35.p, which adds a checked entry of the consistency
   checks to codecheckedby.xml. Parameters: Owning_Obj, Owning_ID, DS_Check_ID, DS_SubCheck_ID,
   LogEntryDescription, LastUser, remark, time stamp. It only has to be found on the PROPATH;
   the stand-in AVM runs the Java class standin.erp.Ds_oea35 for it. */
