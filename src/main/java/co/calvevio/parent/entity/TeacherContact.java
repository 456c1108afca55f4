/*
 * Holds one teacher of a child's class as the server sends it: id, name, avatar, subject and
 * mobile. Each is exposed through a plain getter and setter with no conversion or checks.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * A teacher of a child's class; id is the teacher's messaging account.
 */
public class TeacherContact extends BaseEntity {
    private String id;
    private String name;
    private String avatar;
    private String subjectName;
    /**
     * Kept as the text the server gives; nothing here checks or reformats the number.
     */
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
