package util;

/**
 * ArrayListSet over two RecordLists, giving RecordLists.
 */
public class RecordListSet extends ArrayListSet {

    public RecordListSet(RecordList left, RecordList right, String[] keyCols) {
        super(left, right, keyCols);
    }

    public RecordList getLeftOnly() {
        return (RecordList) select(gLeft, gRight, false, new RecordList());
    }

    public RecordList getRightOnly() {
        return (RecordList) select(gRight, gLeft, false, new RecordList());
    }

    public RecordList getIntersectOfRight() {
        return (RecordList) select(gRight, gLeft, true, new RecordList());
    }

    /**
     * The left rows that match a right row.
     */
    public RecordList getIntersectOfLeft() {
        return (RecordList) select(gLeft, gRight, true, new RecordList());
    }
}
