/*
 * Carries one homework item from the server through plain getters and setters. Only the
 * creation-time getter reshapes its field, giving a readable date and time instead of the raw
 * seconds the setter stores.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;
import co.calvevio.parent.utils.DateUtils;

/**
 * One homework of a child's list; createTime holds Unix seconds as text.
 */
public class Homework extends BaseEntity {
    private String id;
    private String subjectName;
    private String title;
    private String content;
    private String teacherName;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Null or empty createTime gives "" without formatting, and any other value is formatted as
     * yyyy-MM-dd HH:mm. So this getter never returns the stored seconds that setCreateTime
     * received, and a get then set would not round-trip.
     */
    public String getCreateTime() {
        return createTime == null || createTime.isEmpty() ? "" : DateUtils.formatUnixSeconds(createTime, "yyyy-MM-dd HH:mm");
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
