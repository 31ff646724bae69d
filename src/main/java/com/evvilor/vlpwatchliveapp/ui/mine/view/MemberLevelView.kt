/*
 * Custom view that paints a member-level badge: a rounded gradient bar holding the level name, a
 * translucent shadow over it, a slanted trapezoid stripe, the name text and a square on the left
 * where the icon sits. bindData stores the model and picks a style. reloadStyleConfig then fetches
 * that style's MemberStyleTypeConfig, recolours the paints and calls updateLayout, which rebuilds
 * every rectangle and the stripe path and writes the badge size into layoutParams. onSizeChanged
 * reruns updateLayout because the shapes are centred on the current height, and onDraw only reads
 * what updateLayout prepared.
 */
package com.evvilor.vlpwatchliveapp.ui.mine.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

class MemberLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0 ) : View(context, attrs, defStyleAttr) {

    private var levelModel : VLCUserMemberInfoMemberLevelInLevelModel? = null
    private var styleType = 1
    private var nameText : String = "标识名称"

    /**
     * Starts as style 1 so the view has colours if it draws before bindData; the !! relies on key
     * 1 being present in typeMap.
     */
    private var config : MemberStyleTypeConfig = MemberStyleTypeConfig.typeMap[1]!!

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.displayMetrics.scaledDensity * 12f

        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.RIGHT
    }
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trapezoidPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 阴影
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var upperLayerRect = RectF()
    private var iconRect = RectF()
    private var trapezoidPath = Path()

    private fun drawGradientRect(canvas: Canvas, rect: RectF, colors: IntArray, isSameRadius: Boolean) {
        val gradientShader = LinearGradient(rect.left, rect.top,
            rect.right, rect.bottom,
            colors,
            null,
            Shader.TileMode.CLAMP)

        gradientPaint.shader = gradientShader

        if (isSameRadius) {
            canvas.drawRoundRect(rect, 2f, 2f, gradientPaint)
            return
        }

        // The left corners use half the height, which gives the bar a round left end: a 22px bar
        // gets radius 11 on the left and 2 on the right.
        val radii = floatArrayOf(
            rect.height() / 2f, rect.height() / 2f,  // top-left
            2f, 2f,                  // top-right
            2f, 2f,                  // bottom-right
            rect.height() / 2f, rect.height() / 2f  // bottom-left
        )

        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, gradientPaint)
    }

    private fun drawTrapezoid(canvas: Canvas) {
        val bgGradient = LinearGradient(
            upperLayerRect.left, upperLayerRect.top,
            upperLayerRect.right, upperLayerRect.bottom,
            config.trapezoidBgColors,
            null,
            Shader.TileMode.CLAMP
        )
        trapezoidPaint.shader = bgGradient
        canvas.drawPath(trapezoidPath, trapezoidPaint)
    }

    private fun reloadStyleConfig() {
        // An id with no entry leaves config, paint colours and layout unchanged; after clamping,
        // styles 3 to 7 end up here and keep the previous style's look.
        val config = MemberStyleTypeConfig.typeMap[styleType]
        if (config == null) {
            return
        }
        this.config = config

        // 初始化画笔
        textPaint.color = this.config.color
        shadowPaint.color = this.config.shadowColor

        updateLayout()

        invalidate()
    }

    /**
     * The style comes from levelModel.style, defaulting to 1 and clamped to 1..8, so 0 becomes 1
     * and 12 becomes 8.
     */
    private fun setLevelModel(levelModel: VLCUserMemberInfoMemberLevelInLevelModel?) {
        this.levelModel = levelModel
        this.nameText = levelModel?.interactiveName ?: "标识名称"

        // 等级解析
        val tmpStyleType = levelModel?.style ?: 1
        // 现在只定义了 3 个类型
        this.styleType = tmpStyleType.coerceIn(1, 8)

        // 加载样式设置
        reloadStyleConfig()
    }

    /**
     * Worked example for style 1 with a name 48px wide: the 23x20 icon starts at x 0, the bar
     * starts at the icon's centre x 11.5 and is 48+24 = 72 wide and 20 high. layoutParams then get
     * width 83 (83.5 truncated) and height 20 + 2·1 = 22.
     */
    private fun updateLayout() {
        val imageWidth = config.imageSize.x
        val imageHeight = config.imageSize.y

        // 圆形区域
        iconRect.set(0f, config.imageOffset + height / 2f - imageHeight / 2f, imageWidth, config.imageOffset + height / 2f + imageHeight / 2f)

        // 梯形
        val upperLayerWidth = textPaint.measureText(nameText) + (if (config.isSameRadius) 24f else 30f)
        val upperLayerHeight = if (config.isSameRadius) imageHeight else 20f
        upperLayerRect.set(iconRect.centerX(), height / 2f - upperLayerHeight / 2f, iconRect.centerX() + upperLayerWidth, height / 2f + upperLayerHeight / 2f)

        updateTrapezoidPath()

        layoutParams.width = upperLayerRect.right.toInt()
        layoutParams.height = (imageHeight + config.imageOffset * 2).toInt()
        requestLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bound before layout, the shapes were placed for a height of 0.
        updateLayout()
    }

    private fun updateTrapezoidPath() {
        // 梯形小径
        trapezoidPath.reset()
        // X positions are fractions of the bar's width measured from x 0, not from
        // upperLayerRect.left. For a 72px bar the top edge runs from 45.36 to 59.76 and the bottom
        // edge from 25.2 to 54.
        trapezoidPath.moveTo(upperLayerRect.width() * 0.63f, upperLayerRect.top)
        trapezoidPath.lineTo(upperLayerRect.width() * 0.83f, upperLayerRect.top)
        trapezoidPath.lineTo(upperLayerRect.width() * 0.75f, upperLayerRect.bottom)
        trapezoidPath.lineTo(upperLayerRect.width() * 0.35f, upperLayerRect.bottom)
        trapezoidPath.close()
    }

    // 业务逻辑

    fun bindData(levelData: VLCUserMemberInfoMemberLevelInLevelModel) {
        setLevelModel(levelData)
        reloadStyleConfig()
    }

    /**
     * Draw order decides what overlaps what: bar, then shadow, then stripe, then the text, and the
     * icon square last, over the bar's left half. The text is right-aligned, so its right edge
     * sits 3px left of the point 75% across the bar, and its baseline is shifted by
     * -(ascent+descent)/2 to centre it vertically.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制长方形
        drawGradientRect(canvas, upperLayerRect, config.bgColors, config.isSameRadius)

        // 阴影
        shadowPaint.alpha = (0.3 * 255).toInt()
        // The alpha set just above, 76 (0.3·255 truncated), overrides the alpha of the style's
        // shadow colour on every frame; this rectangle does not follow the bar's rounded corners.
        canvas.drawRect(upperLayerRect, shadowPaint)

        // 绘制梯形
        drawTrapezoid(canvas)

        // 绘制文本
        canvas.drawText(nameText, upperLayerRect.left + upperLayerRect.width() * 0.75f - 3f, upperLayerRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)

        val paint = Paint()
        paint.color = 0xff888888.toInt()
        canvas.drawRect(iconRect, paint)

    }
}
