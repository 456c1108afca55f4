package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * A parent's child as the server lists it: classID is the child's class, tribeID the class chat
 * group (a number as text).
 */
public class Child extends BaseEntity {
    private String id;
    private String name;
    private String mobile;
    private String classID;
    /**
     * This stays text as the server sends it. Parse it where a number is needed, and expect null
     * when the server leaves it out.
     */
    private String tribeID;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getTribeID() {
        return tribeID;
    }

    public void setTribeID(String tribeID) {
        this.tribeID = tribeID;
    }
}
