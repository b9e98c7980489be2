package util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds an ArrayList of HashMap rows, values given in the order of the keys.
 */
public class ArrayListCreator {

    private String[] gKeys;
    private ArrayList gList = new ArrayList();

    public ArrayListCreator(String[] keys) {
        gKeys = keys;
    }

    public void add(Object[] values) {
        HashMap h = new HashMap();
        for (int i = 0; i < gKeys.length && i < values.length; i++) {
            ArrayUtil.put(h, gKeys[i], values[i]);
        }
        gList.add(h);
    }

    public ArrayList getArrayList() {
        return gList;
    }
}
