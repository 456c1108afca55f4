package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BasePage;

import java.util.List;

/**
 * Page whose result holds the leave list; result may be null.
 */
public class LeaveInfoPage extends BasePage {

    List<LeaveInfo> result;

    public List<LeaveInfo> getResult() {
        return result;
    }

    public void setResult(List<LeaveInfo> result) {
        this.result = result;
    }

}
