import java.util.ArrayList;

/* ArrayDesc
   an array of values; it prints like a list */
public class ArrayDesc extends Desc {
  ArrayList<Desc> items;

  public ArrayDesc(int size) {
    items = new ArrayList<Desc>(size);
  }

  public void add(Desc d) {
    items.add(d);
  }

  public String toString() {
    return items.isEmpty() ? "()" : Interpretor.list(items.toArray(new Desc[0])).toString();
  }
}
