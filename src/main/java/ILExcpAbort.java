/* ILExcpAbort
   stops the action flow; whoever runs the script ends it quietly */
public class ILExcpAbort extends ILExcp {
  public ILExcpAbort() {
    super("action stopped");
  }
}
