package co.calvevio.parent.entity.base;

/**
 * Paging of a list answer: page counts from 1, totalPage is the number of pages there are; the
 * subclass holds the page's items in result.
 */
public class BasePage extends BaseEntity {
    private int page;
    private int pageSize;
    private int totalPage;

    /**
     * Counts from 1, so the last page is reached when page equals totalPage. For example, page 3
     * of totalPage 3 has nothing after it.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
