/* Desc
   every value of a script; it evaluates to itself */
public class Desc {
  public Desc eval() throws Throwable {
    return this;
  }

  public Desc car() {
    return Interpretor.nildesc;
  }

  public Desc cdr() {
    return Interpretor.nildesc;
  }

  public boolean isNil() {
    return this == Interpretor.nildesc;
  }

  public String toPrint() {
    return toString();
  }

  // the text that Interpretor.parse reads back
  public String marshall() {
    return toString();
  }
}
