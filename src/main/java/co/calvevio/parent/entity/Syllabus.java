/*
 * A plain data holder for one lesson: a subject id and its display name, each with a getter and
 * setter and no other logic.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * One lesson of a timetable.
 */
public class Syllabus extends BaseEntity {
    private String subjectID;
    private String subjectName;

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
