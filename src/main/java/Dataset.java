import java.util.ArrayList;

/* Dataset
   named lists of entries (a key and a value), in memory, in creation order */
public class Dataset {
  static ArrayList<Dataset> datasets = new ArrayList<Dataset>();
  String name;
  String category = "";
  String selectors = "";
  // the most entries kept, -1 for no cap
  int size = -1;
  ArrayList<String> keys = new ArrayList<String>();
  ArrayList<String> values = new ArrayList<String>();

  // the dataset named key, made when there is none
  static Dataset create(String key) {
    for (Dataset d : datasets)
      if (d.name.equals(key))
        return d;
    Dataset d = new Dataset();
    d.name = key;
    datasets.add(d);
    return d;
  }

  static Dataset create(String key, String category) {
    Dataset d = create(key);
    d.category = category;
    return d;
  }

  static Dataset create(String key, String category, int size, String selectors) {
    Dataset d = create(key, category);
    d.size = size;
    d.selectors = selectors;
    return d;
  }

  static String[] getNames() {
    String[] names = new String[datasets.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = datasets.get(i).name;
    return names;
  }

  String getName() {
    return name;
  }

  void rename(String newKey) {
    name = newKey;
  }

  void delete() {
    datasets.remove(this);
    keys.clear();
    values.clear();
  }

  // a key that no entry uses
  String getUniqueId() {
    int i = 1;
    while (keys.contains(String.valueOf(i)))
      i++;
    return String.valueOf(i);
  }

  // appends an entry; past the cap the oldest goes
  void add(String key, String value) {
    keys.add(key);
    values.add(value);
    if (size > -1 && keys.size() > size)
      remove(0);
  }

  void del(String key) {
    int i = keys.indexOf(key);
    if (i > -1)
      remove(i);
  }

  void remove(int i) {
    keys.remove(i);
    values.remove(i);
  }

  int getIndex(String s) {
    return find(values, s, 0, true);
  }

  String getKey(int i) {
    return i > -1 && i < keys.size() ? keys.get(i) : null;
  }

  int size() {
    return keys.size();
  }

  // the first value at index >= start containing s
  String getFirst(int start, String s) {
    int i = find(values, s, start, true);
    return i > -1 ? values.get(i) : null;
  }

  // the value of the first entry at index >= start whose key is s
  String getVal(String s, int start) {
    int i = find(keys, s, start, false);
    return i > -1 ? values.get(i) : null;
  }

  void setVal(String s, int start, String content) {
    int i = find(keys, s, start, false);
    if (i > -1)
      values.set(i, content);
  }

  // the first index >= start whose item contains (or equals) s, -1 if none
  static int find(ArrayList<String> items, String s, int start, boolean contains) {
    for (int i = start; i < items.size(); i++)
      if (contains ? items.get(i).contains(s) : items.get(i).equals(s))
        return i;
    return -1;
  }
}
