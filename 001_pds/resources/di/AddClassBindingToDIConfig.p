/* AddClassBindingToDIConfig.p
   Binds a class to its base class in the DI configuration, so that the DI container creates the
   class wherever the base class is asked for. There is one binding per base class and custom
   level; an empty custom level is the one configuration of versions before 9.4.2.
   Parameters: the qualified base class, the qualified class, the custom level. */

define input parameter pcBaseClass   as character no-undo.
define input parameter pcTargetClass as character no-undo.
define input parameter pcCustomLevel as character no-undo.

do transaction:
  find first DIBinding
       where DIBinding.BaseClass   = pcBaseClass
         and DIBinding.CustomLevel = pcCustomLevel
       exclusive-lock no-error.
  if not available DIBinding then do:
    create DIBinding.
    assign DIBinding.BaseClass   = pcBaseClass
           DIBinding.CustomLevel = pcCustomLevel.
  end.
  DIBinding.TargetClass = pcTargetClass.
end.
