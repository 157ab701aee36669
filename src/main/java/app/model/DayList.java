package app.model;

import java.util.List;

/**
 * Per-game counts. offsets is null when absent.
 */
public class DayList {
    private List<Integer> offsets;

    public List<Integer> getOffsets() {
        return offsets;
    }
}
