/*
 * Pairs one child's name with the list of TeacherContact entries for that child. Both are plain
 * fields and stay null until set.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

import java.util.List;

public class TeacherContacts extends BaseEntity{
    private String childName;
    private List<TeacherContact> teachers;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public List<TeacherContact> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherContact> teachers) {
        this.teachers = teachers;
    }
}
