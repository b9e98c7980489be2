package util;

import java.util.HashMap;

/**
 * A row built by hand to go into a RecordList beside the rows read from the database; RecordList
 * treats it as any HashMap row.
 */
public class ComparableHashMap extends HashMap {
}
