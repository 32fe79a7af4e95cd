/*
 * Orders WorkeModel entries by cabinetName when constructed with true, and by contactAddress
 * otherwise, using the SortKeyUtils keys. Entries whose initial is "#" go last, and all other
 * pairs compare by uppercased sort text.
 */
package template

import com.smart.housekeeper.repository.remote.model.WorkeModel

import java.util.Comparator

class WorkeModelComparator(
    private val currentGuiziNotShangmen: Boolean
) : Comparator<WorkeModel> {
    override fun compare(o1: WorkeModel, o2: WorkeModel): Int {
        return compareModels(o1, o2)
    }

    private fun compareModels(model1: WorkeModel, model2: WorkeModel): Int {
        val sorts1 = SortKeyUtils.getSortKeys(if (currentGuiziNotShangmen) model1.cabinetName else model1.contactAddress)
        val sorts2 = SortKeyUtils.getSortKeys(if (currentGuiziNotShangmen) model2.cabinetName else model2.contactAddress)
        return when {
            // Entries whose initial is "#" sort after the rest; two of them compare below.
            sorts2[0] == "#" && sorts1[0] != "#" -> {
                -1
            }
            sorts1[0] == "#" && sorts2[0] != "#" -> {
                1
            }
            else -> {
                // The comparison ignores case: "apple" against "Banana" compares "APPLE" with
                // "BANANA" and gives a negative result. A null sort text, from an empty field or a
                // failed pinyin conversion, compares as "#".
                val s1 = sorts1[1]?.toUpperCase() ?: "#"
                val s2 = sorts2[1]?.toUpperCase() ?: "#"
                s1.compareTo(s2)
            }
        }
    }
}
