/* ListDesc
   a list, read by an interpreter; evaluating it calls a library function */
public class ListDesc extends Desc {
  Desc car;
  Desc cdr;
  Interpretor ctx;

  public ListDesc(Desc car, Desc cdr, Interpretor ctx) {
    this.car = car;
    this.cdr = cdr;
    this.ctx = ctx;
  }

  public Desc car() {
    return car;
  }

  public Desc cdr() {
    return cdr;
  }

  // the interpreter that read this list
  public Interpretor getParseContext() {
    return ctx;
  }

  // (lib-function args...): the library named before the first '-' gets the function part
  // lower-cased and this whole list
  public Desc eval() throws Throwable {
    String name = car.toString();
    int dash = name.indexOf('-');
    LibDesc lib = dash > 0 ? ctx.getLib(name.substring(0, dash)) : null;
    if (lib == null)
      throw new ILExcp("# Error 137 : Undefined function : " + name);
    return lib.doFunctionJob(name.substring(dash + 1).toLowerCase(), this, ctx);
  }

  public String toString() {
    StringBuffer b = new StringBuffer("(");
    for (Desc d = this; d != Interpretor.nildesc; d = d.cdr())
      b.append(d == this ? "" : " ").append(d.car().marshall());
    return b.append(")").toString();
  }
}
