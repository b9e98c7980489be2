package ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.TimeUtil;

public class TimeTextFieldTest {

    // A typed 9:05 reads as 09:05, since VenueRequestInfoDialog compares it as text with the opening hours.
    @Test
    public void inputReadsInTheFixedFormat() {
        TimeTextField t = new TimeTextField(null);
        t.setText(" 9:05 ");
        assertEquals("09:05", t.getInput());
        assertEquals("2026-01-02 09:05", TimeUtil.getStringByDateTime(t.getTime("2026-01-02")));
        t.setText("9點");
        assertEquals("9點", t.getInput());
    }
}
