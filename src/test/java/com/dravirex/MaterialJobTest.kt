/*
 * Covers learning materials: the courses by major, one course's files, and downloading and
 * previewing a file. materials() taps the fourth bottom tab, then Mine's shadow2 header, and
 * follows to LearnMaterialActivity. detail() taps a course row and follows to
 * MaterialDetailActivity. The file tests tap a file row and follow to the activity it starts,
 * checking the preview's text, or the failure text and toast when the server lacks the file. A
 * fresh click guard comes before each test, since every step is a tap.
 */
package com.dravirex

import android.widget.TextView
import com.dravirex.CourseScreens.openFile
import com.dravirex.CourseScreens.preview
import com.dravirex.CourseScreens.rowWith
import com.dravirex.CourseScreens.tap
import com.dravirex.CourseScreens.texts
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LearnMaterialActivity
import com.dravirex.mvp.controller.activity.MaterialDetailActivity
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Learning materials (G1-G3): the materials by major from Mine, a material list, and a file's download and preview. */
@RunWith(RobolectricTestRunner::class)
class MaterialJobTest {
    @Before
    fun backend() {
        TestBackend.url()
        freshClickGuard()
    }

    @Test
    fun g1MaterialsByMajorListTheCoursesWithTheirFileCounts() {
        val materials = materials(home())
        // Waits until the list holds exactly one course with two files.
        await("护理学's materials") { materials.texts(R.id.resource).takeIf { it == listOf("2个文件") } }
        assertEquals("护理学", materials.findViewById<TextView>(R.id.title_component_).text.toString())
        // The list's title id is title_component_, while the detail screen uses title_component.
        assertEquals(listOf("基础护理学"), materials.texts(R.id.name))
    }

    @Test
    fun g2AMaterialListShowsThePackagesFiles() {
        val detail = detail(materials(home()), "基础护理学")
        // The files must come in exactly this order.
        await("the files") { detail.texts(R.id.name).takeIf { it == listOf("护理学手册.txt", "护理流程图.png") } }
        assertEquals("基础护理学", detail.findViewById<TextView>(R.id.title_component).text.toString())
    }

    @Test
    fun g3ATextFileDownloadsAndShows() {
        val detail = detail(materials(home()), "基础护理学")
        openFile(rowWith(detail.findViewById(R.id.recyclerView), "护理学手册.txt"))
        // follow opens the activity that the detail screen starts for the file.
        assertTrue(preview(follow(detail), "护理学手册.txt").contains("第一部分 基础护理"))
    }

    @Test
    fun g3AFileMissingOnTheServerSaysDownloadFailed() {
        // This account's 急救护理学 material lists a file that the server doesn't serve.
        val detail = detail(materials(home("13800000160", "cx140000")), "急救护理学")
        openFile(rowWith(detail.findViewById(R.id.recyclerView), "心肺复苏要点.txt"))
        preview(follow(detail), "下载失败")
        assertEquals("文件无法打开,下载失败", toast())
    }

    /** The learning materials that Mine's header opens. */
    private fun materials(home: HomeActivity): LearnMaterialActivity {
        // Child 3 of the bottom navigation is Mine.
        tap(home.bottom_navigation.getChildAt(3))
        tap(await("Mine's header") { home.findViewById(R.id.shadow2) })
        return follow(home)
    }

    private fun detail(materials: LearnMaterialActivity, course: String): MaterialDetailActivity {
        tap(rowWith(materials.findViewById(R.id.recyclerView), course))
        return follow(materials)
    }
}
