/*
 * Paged response that adds a result list of SimContact items to the fields BasePage holds.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BasePage;

import java.util.List;

public class SimContactPage extends BasePage{
    private List<SimContact> result;

    public List<SimContact> getResult() {
        return result;
    }

    public void setResult(List<SimContact> result) {
        this.result = result;
    }
}
