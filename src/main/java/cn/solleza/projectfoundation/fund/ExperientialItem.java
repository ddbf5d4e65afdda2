package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * The start and end times are kept as strings, not parsed dates.
 */
public class ExperientialItem implements Serializable {
    private String title;
    private String startTime;
    private String endTime;

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
