/*
 * Holds a structured record of contact details: a rotation angle string plus one list per field
 * kind (address, comment, email, formatted name, label, name, organization, telephone, title,
 * url). Every list entry pairs an `item` with a `position` string. For comment, email, formatted
 * name, title and url the item is a plain string; for the other five kinds it is a nested
 * `ItemEntity` with its own fields. Getters hand back the stored values directly, except the three
 * address-part getters, which substitute an empty string when `GsonUtil.isStringNull` flags the
 * value.
 */
package com.lc.xzbbusinesshelper.bean.cmd_s;

import com.lc.xzbbusinesshelper.utils.GsonUtil;

import java.util.List;

public class Cmd_S_VcCardBean {
    /**
     * Kept as a string with no parsing, so any numeric use of the angle needs conversion by the
     * caller; null until `setRotation_angle` is called.
     */
    private String rotation_angle;
    /**
     * Each list field stays null until its setter runs. Setters assign the reference they are
     * given rather than a copy, so later changes to the caller's list show through the matching
     * getter.
     */
    private List<AddressEntity> address;
    private List<CommentEntity> comment;
    private List<EmailEntity> email;
    private List<FormattedNameEntity> formatted_name;
    private List<LabelEntity> label;
    private List<NameEntity> name;
    private List<OrganizationEntity> organization;
    private List<TelephoneEntity> telephone;
    private List<TitleEntity> title;
    private List<UrlEntity> url;

    public void setRotation_angle(String rotation_angle) {
        this.rotation_angle = rotation_angle;
    }

    public void setAddress(List<AddressEntity> address) {
        this.address = address;
    }

    public void setComment(List<CommentEntity> comment) {
        this.comment = comment;
    }

    public void setEmail(List<EmailEntity> email) {
        this.email = email;
    }

    public void setFormatted_name(List<FormattedNameEntity> formatted_name) {
        this.formatted_name = formatted_name;
    }

    public void setLabel(List<LabelEntity> label) {
        this.label = label;
    }

    public void setName(List<NameEntity> name) {
        this.name = name;
    }

    public void setOrganization(List<OrganizationEntity> organization) {
        this.organization = organization;
    }

    public void setTelephone(List<TelephoneEntity> telephone) {
        this.telephone = telephone;
    }

    public void setTitle(List<TitleEntity> title) {
        this.title = title;
    }

    public void setUrl(List<UrlEntity> url) {
        this.url = url;
    }

    public String getRotation_angle() {
        return rotation_angle;
    }

    public List<AddressEntity> getAddress() {
        return address;
    }

    public List<CommentEntity> getComment() {
        return comment;
    }

    public List<EmailEntity> getEmail() {
        return email;
    }

    public List<FormattedNameEntity> getFormatted_name() {
        return formatted_name;
    }

    public List<LabelEntity> getLabel() {
        return label;
    }

    public List<NameEntity> getName() {
        return name;
    }

    public List<OrganizationEntity> getOrganization() {
        return organization;
    }

    public List<TelephoneEntity> getTelephone() {
        return telephone;
    }

    public List<TitleEntity> getTitle() {
        return title;
    }

    public List<UrlEntity> getUrl() {
        return url;
    }

    /**
     * Non-static inner class: Java only lets an instance be created through an enclosing
     * `Cmd_S_VcCardBean` instance. The same holds for every other entry class in this file.
     */
    public class AddressEntity {
        private ItemEntity item;
        /**
         * Position is a free-form string in every entry type here and is never parsed or
         * validated.
         */
        private String position;

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public ItemEntity getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        /**
         * This `ItemEntity` is separate from the equally named nested classes in `LabelEntity`,
         * `NameEntity`, `OrganizationEntity` and `TelephoneEntity`, so code outside must qualify
         * it as `AddressEntity.ItemEntity`.
         */
        public class ItemEntity {
            private String country;
            private String locality;
            private String street;
            /**
             * Unlike the string getters of this class, the type list is returned as stored, so it
             * can be null.
             */
            private List<String> type;

            /**
             * When `GsonUtil.isStringNull(country)` is true the caller gets `""` instead of the
             * stored value; otherwise the stored string is returned unchanged.
             */
            public String getCountry() {
                return GsonUtil.isStringNull(country)? "" : country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            /**
             * Same substitution rule as `getCountry`, applied to `locality`.
             */
            public String getLocality() {
                return GsonUtil.isStringNull(locality)? "" : locality;
            }

            public void setLocality(String locality) {
                this.locality = locality;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public void setType(List<String> type) {
                this.type = type;
            }

            /**
             * Street follows the same rule. These three address-part getters are the only ones in
             * the file that replace a value; every other getter can hand back null.
             */
            public String getStreet() {
                return GsonUtil.isStringNull(street)? "" : street;
            }

            public List<String> getType() {
                return type;
            }
        }
    }

    /**
     * Entry whose item is a plain string rather than a nested object. `EmailEntity`,
     * `FormattedNameEntity`, `TitleEntity` and `UrlEntity` below share exactly this shape.
     */
    public class CommentEntity {
        private String item;
        private String position;

        public void setItem(String item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    public class EmailEntity {
        private String item;
        private String position;

        public void setItem(String item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    public class FormattedNameEntity {
        private String item;
        private String position;

        public void setItem(String item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    /**
     * Label entries wrap a nested item holding one address string plus a type list.
     */
    public class LabelEntity {
        private ItemEntity item;
        private String position;

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public ItemEntity getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Here the address is a single string, not the split country/locality/street of
         * `AddressEntity`. `getAddress` returns it without the empty-string substitution.
         */
        public class ItemEntity {
            private String address;
            private List<String> type;

            public void setAddress(String address) {
                this.address = address;
            }

            public void setType(List<String> type) {
                this.type = type;
            }

            public String getAddress() {
                return address;
            }

            public List<String> getType() {
                return type;
            }
        }
    }

    public class NameEntity {
        private ItemEntity item;
        private String position;

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public ItemEntity getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Family and given name are stored separately, and both getters return the raw values,
         * possibly null.
         */
        public class ItemEntity {
            private String family_name;
            private String given_name;

            public void setFamily_name(String family_name) {
                this.family_name = family_name;
            }

            public void setGiven_name(String given_name) {
                this.given_name = given_name;
            }

            public String getFamily_name() {
                return family_name;
            }

            public String getGiven_name() {
                return given_name;
            }
        }
    }

    public class OrganizationEntity {
        private ItemEntity item;
        private String position;

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public ItemEntity getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Organization items carry only a name.
         */
        public class ItemEntity {
            private String name;

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }
    }

    public class TelephoneEntity {
        private ItemEntity item;
        private String position;

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public ItemEntity getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Telephone items pair the number string with a list of type strings; neither is
         * normalized.
         */
        public class ItemEntity {
            private String number;
            private List<String> type;

            public void setNumber(String number) {
                this.number = number;
            }

            public void setType(List<String> type) {
                this.type = type;
            }

            public String getNumber() {
                return number;
            }

            public List<String> getType() {
                return type;
            }
        }
    }

    public class TitleEntity {
        private String item;
        private String position;

        public void setItem(String item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    /**
     * URL entries follow the same plain-string item shape as `CommentEntity`.
     */
    public class UrlEntity {
        private String item;
        private String position;

        public void setItem(String item) {
            this.item = item;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }
}
