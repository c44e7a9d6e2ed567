/*
 * Plain data holder for one album row, filled either through the full constructor or field by
 * field through setters. Besides an epoch time, it keeps the date as three integers so albums can
 * be grouped by year, month or day with one integer compare each. setDate fills all three from one
 * yyyyMMdd string. AlbumRepository requires name and path to be non-empty before insert.
 */
package com.drarilia.photoeditorpro.db.entity;

public class Album {
    /**
     * Boxed so a new album can exist with no key yet.
     */
    private Long id;
    private int year;
    /**
     * Holds yyyyMM, not a month from 1 to 12, so months of different years never compare equal.
     */
    private int month;
    private int day;
    /**
     * Epoch milliseconds; the repository derives the three date fields from this same value when
     * it creates an album.
     */
    private long time;

    private String name;
    private String path;
    private String cover;
    private String thumbnail;
    private int photoCount;
    private String label;
    private int sortOrder;
    private int version;

    public Album() {
    }

    /**
     * Sets every field at once; the parameters follow the field order, so a swapped argument of
     * the same type would compile silently.
     */
    public Album(Long id, int year, int month, int day, long time, String name, String path, String cover,
            String thumbnail, int photoCount, String label, int sortOrder, int version) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.thumbnail = thumbnail;
        this.photoCount = photoCount;
        this.label = label;
        this.sortOrder = sortOrder;
        this.version = version;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // date is yyyyMMdd; month keeps yyyyMM and day keeps the whole yyyyMMdd
    public void setDate(String date){
        // Integer.valueOf throws NumberFormatException for null, empty or non-numeric input. For
        // example, 12345678 gives year 1234, month 123456 and day 12345678.
        int iDate = Integer.valueOf(date);
        setYear(iDate/10000);
        setMonth(iDate/100);
        setDay(iDate);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getLabel() {
        return label;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getVersion() {
        return version;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
