// Stand-in of the host platform's form engine: told when a hyperlink field is clicked.
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
