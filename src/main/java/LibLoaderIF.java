/* LibLoaderIF
   asks for a library that the interpreter does not have */
public interface LibLoaderIF {
  public void loadLib(String name) throws Throwable;
}
