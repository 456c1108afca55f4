package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * A phone contact kept on the child's phone card. pinned is only the list row's swiped-open
 * state and is not sent by the server.
 */
public class SimContact extends BaseEntity {
    private String id;
    private String name;
    private String number;
    /**
     * This starts false on every contact parsed from the server, since the server never sends it.
     */
    private boolean pinned;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
