/*
 * Paged response that adds a result list of Homework items to whatever BasePage holds.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BasePage;

import java.util.List;

public class HomeworkPage extends BasePage{
    private List<Homework> result;

    public List<Homework> getResult() {
        return result;
    }

    public void setResult(List<Homework> result) {
        this.result = result;
    }
}
