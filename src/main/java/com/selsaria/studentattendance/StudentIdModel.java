/*
 * A plain holder for the text on one student's ID card. Each value is a String that its paired
 * setter stores and its getter returns unchanged, with no checks or formatting, so a field stays
 * null until its setter is called.
 */
package com.selsaria.studentattendance;

/** The details printed on one student's ID card. */
public class StudentIdModel {
    private String studentid;
    private String studentname;
    private String fathername;
    private String classname;
    /**
     * The date of birth is kept exactly as given. Nothing here parses it or fixes its format, so
     * any ordering or display rule belongs to the code that fills it.
     */
    private String dob;
    private String stumobilenumber;
    private String stuaddress;

    public String getStudentid() { return studentid; }
    public void setStudentid(String studentid) { this.studentid = studentid; }
    public String getStudentname() { return studentname; }
    public void setStudentname(String studentname) { this.studentname = studentname; }
    public String getFathername() { return fathername; }
    public void setFathername(String fathername) { this.fathername = fathername; }
    public String getClassname() { return classname; }
    public void setClassname(String classname) { this.classname = classname; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getStumobilenumber() { return stumobilenumber; }
    public void setStumobilenumber(String stumobilenumber) { this.stumobilenumber = stumobilenumber; }
    public String getStuaddress() { return stuaddress; }
    public void setStuaddress(String stuaddress) { this.stuaddress = stuaddress; }
}
