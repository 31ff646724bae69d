/*
 * Response envelope for member info, whose payload holds a memberLevel and a memberDrainage
 * string. MenberInfoData reads the nested style number through memberLevel, then level, then
 * style, and maps it to a background drawable, an icon resource, a layer resource, an icon size
 * and a text color, so a view can style itself from the model. Each mapping walks that chain
 * null-safely, so a missing level or style gives the same result as style 1, and styles outside 1
 * to 8 are never told apart. MenberInfoLevelData also carries a status, and the level model
 * carries product and interactive fields.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import android.util.Size;

public final class MenberInfoRsp extends BaseResponse {
    private MenberInfoData data;

    public final MenberInfoData getData() {
        return this.data;
    }

    public final static class MenberInfoData {
        /**
         * Null when absent; each style getter below checks it before reaching level and style.
         */
        private MenberInfoLevelData memberLevel;
        private String memberDrainage;

        // Background drawable for the member level style; unknown styles use the first one.
        public final int getBgDrawable() {
            // Each of these three lines tolerates null: a null memberLevel or level yields a null
            // style, which no branch matches, so control reaches the final else.
            MenberInfoLevelData memberLevel = this.memberLevel;
            VLCUserMemberInfoMemberLevelInLevelModel level = memberLevel != null ? memberLevel.getLevel() : null;
            Integer style = level != null ? level.getStyle() : null;

            // Null is checked before == because comparing an Integer with an int unboxes it, and
            // unboxing null throws NullPointerException.
            if (style != null && style == 1) {
                return 2131165309;
            } else if (style != null && style == 2) {
                return 2131165310;
            } else if (style != null && style == 3) {
                return 2131165311;
            } else if (style != null && style == 4) {
                return 2131165312;
            } else if (style != null && style == 5) {
                return 2131165313;
            } else if (style != null && style == 6) {
                return 2131165314;
            } else if (style != null && style == 7) {
                return 2131165315;
            } else if (style != null && style == 8) {
                return 2131165316;
            } else {
                // This fallback returns the same resource as style 1, so style 1, style 0, style 9
                // and a null style all draw the same background.
                return 2131165309;
            }
        }

        // Icon resource for the member level style; unknown styles use the first one.
        public final int getIconResource() {
            // Same null-safe walk as getBgDrawable, so a missing level or style ends in the
            // fallback branch.
            MenberInfoLevelData memberLevel = this.memberLevel;
            VLCUserMemberInfoMemberLevelInLevelModel level = memberLevel != null ? memberLevel.getLevel() : null;
            Integer style = level != null ? level.getStyle() : null;

            if (style != null && style == 1) {
                return 2131623961;
            } else if (style != null && style == 2) {
                return 2131623962;
            } else if (style != null && style == 3) {
                return 2131623963;
            } else if (style != null && style == 4) {
                return 2131623964;
            } else if (style != null && style == 5) {
                return 2131623965;
            } else if (style != null && style == 6) {
                return 2131623966;
            } else if (style != null && style == 7) {
                return 2131623967;
            } else if (style != null && style == 8) {
                return 2131623968;
            } else {
                // Example: style 9 passes none of the eight tests and returns the style-1 icon, as
                // does a null level.
                return 2131623961;
            }
        }

        /**
         * Each call builds a new Size from a literal width and height; this code attaches no unit
         * to the two values.
         */
        public final Size getIconSize() {
            MenberInfoLevelData memberLevel = this.memberLevel;
            VLCUserMemberInfoMemberLevelInLevelModel level = memberLevel != null ? memberLevel.getLevel() : null;
            Integer style = level != null ? level.getStyle() : null;

            if (style != null && style == 1) {
                return new Size(23, 20);
            } else if (style != null && style == 2) {
                return new Size(24, 20);
            } else if (style != null && style == 3) {
                return new Size(24, 24);
            } else if (style != null && style == 4) {
                return new Size(31, 25);
            } else if (style != null && style == 5) {
                // Styles 5 and 6 share the same 32 by 22 size, while each other style from 1 to 8
                // has its own.
                return new Size(32, 22);
            } else if (style != null && style == 6) {
                return new Size(32, 22);
            } else if (style != null && style == 7) {
                return new Size(35, 22);
            } else if (style != null && style == 8) {
                return new Size(34, 22);
            } else {
                // Unrecognised or null styles get 23 by 20, the same as style 1, so the icon still
                // has a size when level data is missing.
                return new Size(23, 20);
            }
        }

        /**
         * A plain string payload field with no setter; it stays null unless it is set
         * reflectively.
         */
        public final String getMemberDrainage() {
            return this.memberDrainage;
        }

        public final MenberInfoLevelData getMemberLevel() {
            return this.memberLevel;
        }

        public final void setMemberLevel(MenberInfoLevelData memberLevel) {
            this.memberLevel = memberLevel;
        }

        // Layer resource for the member level style; unknown styles use the first one.
        public final int getLayerResource() {
            // Same null-safe walk as the other style getters; layer resources follow the same 1 to
            // 8 pattern with a style-1 fallback.
            MenberInfoLevelData memberLevel = this.memberLevel;
            VLCUserMemberInfoMemberLevelInLevelModel level = memberLevel != null ? memberLevel.getLevel() : null;
            Integer style = level != null ? level.getStyle() : null;

            if (style != null && style == 1) {
                return 2131623978;
            } else if (style != null && style == 2) {
                return 2131623979;
            } else if (style != null && style == 3) {
                return 2131623980;
            } else if (style != null && style == 4) {
                return 2131623981;
            } else if (style != null && style == 5) {
                return 2131623982;
            } else if (style != null && style == 6) {
                return 2131623983;
            } else if (style != null && style == 7) {
                return 2131623984;
            } else if (style != null && style == 8) {
                return 2131623985;
            } else {
                return 2131623978;
            }
        }

        // ARGB text color for the member level style; white unless the style sets one.
        public final int getStyleTextColor() {
            MenberInfoLevelData memberLevel = this.memberLevel;
            VLCUserMemberInfoMemberLevelInLevelModel level = memberLevel != null ? memberLevel.getLevel() : null;
            Integer style = level != null ? level.getStyle() : null;

            // Only styles 2, 3, 5, 7 and 8 replace this default; styles 1, 4 and 6, null and every
            // other value keep it.
            long color = 4294967295L;
            if (style != null && style == 2) {
                color = 4289542656L;
            } else if (style != null && style == 3) {
                color = 4279265116L;
            } else if (style != null && style == 5) {
                color = 4281362002L;
            } else if (style != null && style == 7) {
                color = 4292796414L;
            } else if (style != null && style == 8) {
                color = 4294964437L;
            }

            // The colors are written as long because values above 2147483647 cannot be decimal int
            // literals; narrowing keeps the low 32 bits, so 4294967295L becomes -1, the packed int
            // form Android color APIs take.
            return (int) color;
        }
    }

    /**
     * Holds the level model plus a status Integer; status has a getter, but nothing in this class
     * interprets it.
     */
    public static final class MenberInfoLevelData {
        private VLCUserMemberInfoMemberLevelInLevelModel level;
        private Integer status;

        public final VLCUserMemberInfoMemberLevelInLevelModel getLevel() {
            return this.level;
        }

        public final Integer getStatus() {
            return this.status;
        }

        public final void setLevel(VLCUserMemberInfoMemberLevelInLevelModel level) {
            this.level = level;
        }
    }

    /**
     * Carries the style number that the MenberInfoData getters map, plus a title, product IDs, a
     * product type and interactive fields; every field is a nullable boxed number or String with a
     * setter.
     */
    public final static class VLCUserMemberInfoMemberLevelInLevelModel {
        private Integer interactive;
        private String interactiveName;
        private String productIds;
        private Integer productType;
        private Integer style;
        private String title;

        public final Integer getInteractive() {
            return this.interactive;
        }

        public final String getInteractiveName() {
            return this.interactiveName;
        }

        public final String getProductIds() {
            return this.productIds;
        }

        public final Integer getProductType() {
            return this.productType;
        }

        public final Integer getStyle() {
            return this.style;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setInteractive(Integer interactive) {
            this.interactive = interactive;
        }

        public final void setInteractiveName(String interactiveName) {
            this.interactiveName = interactiveName;
        }

        public final void setProductIds(String productIds) {
            this.productIds = productIds;
        }

        public final void setProductType(Integer productType) {
            this.productType = productType;
        }

        public final void setStyle(Integer style) {
            this.style = style;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }
}
