/**
 * Script functions over datasets. Most of them take the dataset key first and act on one shared
 * current dataset.
 */
public class WPKDataset implements LibDesc {
  /**
   * This field is static, so the current dataset is shared by every WPKDataset instance. It starts
   * as a dataset under a fixed key until a script selects another one.
   */
  static protected Dataset dataset = Dataset.create("@\u00ff#{[||}]@");
    
  public WPKDataset() {};
  public Desc doFunctionJob(String name,ListDesc argList,Interpretor ai) throws Throwable {
    
    // (dataset-getNames)
    // Returns an array of a dataset names (or nil)
    if (name.equals("getnames")) {
      String[] names = Dataset.getNames();
      ArrayDesc ad = new ArrayDesc(names.length);
      for (int i = 0; i<names.length; i++)
	ad.add(new StringDesc(names[i]));
      return ad;
    } 

    // (dataset-create key [category [size [selectors]]])
    // Creates a dataset; unless a size is given, it becomes the current dataset
    if (name.equals("create")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String category = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // Size defaults to -1, which means no size was given.
      int size = GlobalSymbol.getArgInt(argList,name,3,true,-1);
      String selectors = GlobalSymbol.getArgString(argList,name,4,true,true,"");
      // With an empty category, size and selectors are ignored and Dataset.create(key) becomes
      // current.
      if (category.length()>0) {
	if  (size>-1) {
	  // A dataset created with a size is not made current; a later call with its key switches to
	  // it.
	  Dataset.create(key,category,size,selectors);
	  return Interpretor.nildesc;
	} else {
	  dataset = Dataset.create(key,category);
	  return Interpretor.nildesc;
	}
      } else {
	dataset = Dataset.create(key);
	return Interpretor.nildesc;
      }
    }

    // (dataset-rename oldKey newKey)
    // Renames a dataset
    // Operates on the current dataset
    if (name.equals("rename")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String newKey = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // Every keyed call below uses the same switch: when key differs from the current name,
      // Dataset.create(key) becomes current, and a matching key reuses the current dataset.
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      dataset.rename(newKey);
      return Interpretor.nildesc;
    }
      
    // (dataset-delete key)
    // Deletes a dataset
    if (name.equals("delete")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      dataset.delete();
      return Interpretor.nildesc;
    }

    // (dataset-add key entryKey value)
    // Adds an entry with a given value in the dataset
    // If the second parameter is not nil, it is used as the entry key
    // Otherwise, the system generates a new key 
    if (name.equals("add")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      Desc d = GlobalSymbol.getArg(argList,2,true);
      String value = GlobalSymbol.getArgString(argList,name,3,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      String usedkey = null;
      // A nil entry key asks the dataset for a generated id; any other value is used through its
      // toString.
      if (d==Interpretor.nildesc)
	usedkey = dataset.getUniqueId();
      else
	usedkey = d.toString();
      dataset.add(usedkey,value);
      // The key actually used is returned, so callers can refer to a generated entry later.
      return new StringDesc(usedkey);
    } 
      
    // (dataset-del key index)
    // Removes an entry from the dataset, referenced by key+index
    if (name.equals("del")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String index = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      dataset.del(index);
      return Interpretor.nildesc;
    }

    // (dataset-getIndex key selection)
    // Looks up the (first) index of nsi-selection
    // in nsi-datasetkey; returns nil when there is none
    if (name.equals("getindex")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String selection = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      int index = dataset.getIndex(selection);
      return index>-1 ? new NumDesc(index) : Interpretor.nildesc;
    }
    
    // (dataset-getKey key index)
    // Return the dkey used for the specified
    // item of the current dataset
    if (name.equals("getkey")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      int index = GlobalSymbol.getArgInt(argList,name,2,true,-1);
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      // A negative index, including the default -1 when the index is omitted, returns nil without
      // a lookup, but the current dataset has still been switched.
      if (index>-1)
	return new StringDesc(dataset.getKey(index));
      else
	return Interpretor.nildesc;
    }

    // (dataset-size key)
    // Returns the number of elements in the dataset
    if (name.equals("size")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      return new NumDesc(dataset.size());
    }
      
    // (dataset-getFirst key start selector)
    // Return the first item of dataset whose index is greater 
    // or equal to 'start' and whose whole content includes selector
    if (name.equals("getfirst")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      // Start defaults to 0 here, so omitting it searches from the first item, and a negative
      // start returns nil.
      int start = GlobalSymbol.getArgInt(argList,name,2,true,0);
      String selector = GlobalSymbol.getArgString(argList,name,3,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      if (start>-1)
	return new StringDesc(dataset.getFirst(start,selector));
      else
	return Interpretor.nildesc;
    } 
      
    // (dataset-getVal key selector [start])
    // Returns value of the current dataset selected item, 
    // or nil if no item was found
    if (name.equals("getval")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String selector = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // Start defaults to 0, as in getfirst and setval; a negative start skips getVal.
      int start = GlobalSymbol.getArgInt(argList,name,3,true,0);
      String returnedString = null;
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      if (start>-1) {
	returnedString = dataset.getVal(selector,start);
      };
      // A null result from getVal also maps to nil.
      if (returnedString != null)
	return new StringDesc(returnedString);
      else
	return Interpretor.nildesc;
    } 

    // (dataset-setVal key selector start value)
    // Sets the value of the current dataset selected item
    if (name.equals("setval")) {
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String selector = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      int start = GlobalSymbol.getArgInt(argList,name,3,true,0);
      String newContent = GlobalSymbol.getArgString(argList,name,4,true,true,"");
      if (!dataset.getName().equals(key))
	dataset = Dataset.create(key);
      // A negative start leaves the dataset unchanged without any error, and nil is returned
      // either way.
      if (start>-1) {
	dataset.setVal(selector,start,newContent);
      };
      return Interpretor.nildesc;
    } 
      
    throw new ILExcp("# Error 137 : Undefined function in lib WPKDataset : "+name);
  };
}
