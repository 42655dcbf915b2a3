// Stand-in of the HR base platform's base-data list plug-in base.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseList extends HRCoreBaseList {
}
