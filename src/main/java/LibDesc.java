/* LibDesc
   a library of script functions, called by name */
public interface LibDesc {
  public Desc doFunctionJob(String name,ListDesc argList,Interpretor ai) throws Throwable;
}
