package net.dalsalor.leshifu.entity;

/**
 * Mutable holder of a driver user: name, paw, userid, username, age, national, star, gender,
 * phone, slogan and task. Each field has a matching getter and setter, and no setter validates its
 * input or rejects null.
 */
public class DriverUserModel {
    private String name;
    private String paw;
    private String userid;
    private String username;
    /**
     * age and star are Integer, so they can be null when never set. Unboxing a null getAge() or
     * getStar() into an int throws NullPointerException.
     */
    private Integer age;
    private String national;
    private Integer star;
    private String gender;
    private String phone;
    private String slogan;
    /**
     * task is a primitive int, so it reads 0 until setTask is called.
     */
    private int task;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaw() {
        return paw;
    }

    public void setPaw(String paw) {
        this.paw = paw;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }
}
