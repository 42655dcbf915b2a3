// Stand-in of the host platform's form engine: the ways a form is shown.
package kd.bos.form;

public enum ShowType {
    InContainer, Modal, MainNewTabPage
}
