// Stand-in of the HR base platform's base-data form plug-in base.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseEdit extends HRDynamicFormBasePlugin {
}
