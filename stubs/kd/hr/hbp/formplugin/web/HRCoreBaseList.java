// Stand-in of the HR base platform's list plug-in base.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRCoreBaseList extends AbstractListPlugin {
}
