/*
 * Groups Syllabus entries into morning, afternoon and evening lists. Each is a plain field with no
 * copying or empty default, so an unset part reads as null.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

import java.util.List;

public class SyllabusGroup extends BaseEntity{

    private List<Syllabus> morning;
    private List<Syllabus> afternoon;
    private List<Syllabus> evening;

    public List<Syllabus> getMorning() {
        return morning;
    }

    public void setMorning(List<Syllabus> morning) {
        this.morning = morning;
    }

    public List<Syllabus> getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(List<Syllabus> afternoon) {
        this.afternoon = afternoon;
    }

    public List<Syllabus> getEvening() {
        return evening;
    }

    public void setEvening(List<Syllabus> evening) {
        this.evening = evening;
    }
}
