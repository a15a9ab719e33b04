/*
 * Describes one share destination: a name, an optional display label, a sort order and the router
 * that performs the share. All fields are mutable and set through constructors or setters;
 * ShareTargets sets only the name and router.
 */
package app.share;

import app.context.GlobalContext;
import app.share.handler.ShareRouter;

public class ShareTarget {

    private String name;
    private ShareRouter handler;
    private String label;
    private int order;

    public ShareTarget(String name) {
        this.name = name;
    }
    public ShareTarget(String name, String label) {
        this.name = name;
        this.label = label;
    }
    public ShareTarget(String name, int labelRes) {
        // The label is looked up once, here, through the context that GlobalContext resolves, and
        // is stored as a plain string from then on.
        this(name, GlobalContext.getInstance().resolveContext().getString(labelRes));
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public ShareRouter getHandler() {
        return handler;
    }

    public String getLabel() {
        return label;
    }

    public void setOrder(int order) { this.order = order; }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandler(ShareRouter handler) {
        this.handler = handler;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
