/* GlobalSymbol
   a symbol, kept as written; also the argument helpers of the libraries */
public class GlobalSymbol extends Desc {
  String name;

  public GlobalSymbol(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  // argument n of a call (the function name is argument 0), nil when there is none
  public static Desc getArg(ListDesc args, int n, boolean eval) throws Throwable {
    Desc d = args;
    for (int i = 0; i < n; i++)
      d = d.cdr();
    return eval ? d.car().eval() : d.car();
  }

  // argument n as text; when missing or nil, dflt if optional, else an error
  public static String getArgString(ListDesc args, String fname, int n, boolean eval, boolean optional, String dflt) throws Throwable {
    Desc d = getArg(args, n, eval);
    if (!d.isNil())
      return d.toString();
    if (optional)
      return dflt;
    throw new ILExcp("# Error : argument " + n + " of " + fname + " is missing");
  }

  // argument n as a number (or a string of digits); dflt when missing or nil
  public static int getArgInt(ListDesc args, String fname, int n, boolean eval, int dflt) throws Throwable {
    Desc d = getArg(args, n, eval);
    if (d.isNil())
      return dflt;
    try {
      return Integer.parseInt(d.toString());
    } catch (NumberFormatException e) {
      throw new ILExcp("# Error : argument " + n + " of " + fname + " is not a number");
    }
  }
}
